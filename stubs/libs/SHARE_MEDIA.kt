/* Stand-in for Umeng's platform list (sign-in service, not rebuilt). */
package com.umeng.socialize.bean

enum class SHARE_MEDIA { WEIXIN }
