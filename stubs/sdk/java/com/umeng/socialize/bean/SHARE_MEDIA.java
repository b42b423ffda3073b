// Stand-in for Umeng social's SHARE_MEDIA: the platforms a text can be shared to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, RENREN, DOUBAN, QZONE, WEIXIN, WEIXIN_CIRCLE
}
