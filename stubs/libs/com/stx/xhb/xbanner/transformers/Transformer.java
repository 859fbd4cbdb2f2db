// Stand-in for XBanner's Transformer.
package com.stx.xhb.xbanner.transformers;

public enum Transformer { Default }
