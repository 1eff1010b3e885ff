package com.belnebex.promovie.imovieaction.market.bean;

/**
 * One sound effect of the market.
 */
public class MarketSoundBean extends MarketSampleBean {
}
