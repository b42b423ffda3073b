// Stand-in for Umeng social's SocializeEntity: the shared item handed back with a share's outcome.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
