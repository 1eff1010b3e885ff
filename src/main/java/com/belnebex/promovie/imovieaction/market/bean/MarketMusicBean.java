package com.belnebex.promovie.imovieaction.market.bean;

/**
 * One music track of the market.
 */
public class MarketMusicBean extends MarketSampleBean {
}
