package com.zenrorix.asdasdd.dsdfsd.cct;

import androidx.annotation.Keep;

import e.g.b.a.i.e_2;
import e.g.b.a.j.u.d_2;
import e.g.b.a.j.u.h_2;
import e.g.b.a.j.u.m_2;

@Keep
public class CctBackendFactory implements d_2 {
  @Override
  public m_2 create(h_2 context) {
    return new e_2(
        context.a(), context.d(), context.c());
  }
}
