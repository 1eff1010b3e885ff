/*
 * An Executor that must be started before use and stopped to end its worker.
 */
package com.cydalin.mid.undo;

import java.util.concurrent.Executor;

public interface IExecutorService extends Executor{
    void start();
    void stop();
}
