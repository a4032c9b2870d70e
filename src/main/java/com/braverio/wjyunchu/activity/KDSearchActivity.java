package com.braverio.wjyunchu.activity;

/** The shop's store and goods search. */
public class KDSearchActivity extends KDSearchActivity_DIANWAI {
}
