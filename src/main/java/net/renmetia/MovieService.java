package net.renmetia;

import okhttp3.ResponseBody;

import p.b_2;
import p.w.e_2;
import p.w.t;
import p.w.u;

public interface MovieService {

    @e_2
    b_2<ResponseBody> fetchPage(@u String url);

    @e_2
    @t
    b_2<ResponseBody> fetchPageStreamed(@u String url);
}
