package com.zenrorix.asdasdd.dsdfsd.backend.cct;

public final class R {
}
