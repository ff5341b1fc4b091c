package com.callalio.enet.modle;

/** 资料类型下的细分类。 */
public class SoftCategory extends Option {
}
