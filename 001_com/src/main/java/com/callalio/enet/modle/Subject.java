package com.callalio.enet.modle;

/** 学科（资料栏目）。 */
public class Subject extends Option {
}
