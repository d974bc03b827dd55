/*
 * Stand-in for the aggregated SDK's channel part for extra calls; the aggregator reports role data
 * itself here, so it has no member.
 */
package com.belsanex.cn.ganga.base;

public interface IExtend {
}
