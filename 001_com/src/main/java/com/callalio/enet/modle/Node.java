package com.callalio.enet.modle;

/** 章下的节。 */
public class Node extends Option {
}
