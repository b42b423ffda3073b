// Stand-in for Baidu Map SDK 1.x MKPlanNode: a start or end point of a route search.
package com.baidu.mapapi;

public class MKPlanNode {

	public GeoPoint pt;
}
