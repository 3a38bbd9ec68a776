package com.lormevik.miaocai.global;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**方式调用：GlideApp
 GlideApp.with(context).load(url).into(imageView);
 */
@GlideModule
public final class MyGlideApp extends AppGlideModule {
}
