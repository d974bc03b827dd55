package com.belsanex.cn.ganga.bamenshenqi.stub;

import com.belsanex.cn.ganga.base.IExtend;

/**
 * This channel adds no extra calls.
 */
public class ExtendImpl implements IExtend {
}
