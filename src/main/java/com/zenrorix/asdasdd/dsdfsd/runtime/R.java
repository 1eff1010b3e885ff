package com.zenrorix.asdasdd.dsdfsd.runtime;

public final class R {
}
