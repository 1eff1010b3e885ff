package com.zenrorix.asdasdd.dsdfsd;

public final class R {
}
