package com.callalio.enet.modle;

/** 教材下的章（资料分类的下一级）。 */
public class Chapter extends Option {
}
