package com.lormevik.miaocai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lormevik.miaocai.global.App;
import com.lormevik.miaocai.global.GlideApp;

/*
 * 对Glide的封装 按预设效果加载图片
 */
public class ImageLoaderManager {

    /**
     * These are the type codes the load methods accept. Any other value behaves like NORMAL.
     */
    public static final int NORMAL = 0;
    public static final int ROUND_AVATAR = 1;
    public static final int ROUNDED_CORNERS = 2;
    /**
     * This context is passed to GlideApp.with on every load, which links each request to that
     * context.
     */
    private Context mContext;

    public ImageLoaderManager(Context context){
        mContext = context;
    }

    /**
     * resId is the placeholder shown until the URL's image arrives.
     */
    public void load(ImageView iv, int resId, String url, int type){
        switch (type){
            case NORMAL:
                GlideApp
                        .with(mContext)
                        .load(url)
                        .placeholder(resId)
                        .into(iv);
                break;
            case ROUND_AVATAR:
                GlideApp
                        .with(mContext)
                        .load(url)
                        .placeholder(resId)
                        .transform(new CircleCrop())
                        .into(iv);
                break;
            // RoundedCorners(24) takes a radius in pixels, not dp, so the rounding looks smaller
            // on denser screens.
            case ROUNDED_CORNERS:
                GlideApp
                        .with(mContext)
                        .load(url)
                        .placeholder(resId)
                        .transform(new RoundedCorners(24))
                        .into(iv);
                break;
            default:
                GlideApp
                        .with(mContext)
                        .load(url)
                        .placeholder(resId)
                        .into(iv);
                break;
        }
    }

    /**
     * Same presets as the overload above, but without a placeholder, so the view keeps its current
     * content until the load finishes.
     */
    public void load(ImageView iv, String url, int type){
        switch (type){
            case NORMAL:
                GlideApp
                        .with(mContext)
                        .load(url)
                        .into(iv);
                break;
            case ROUND_AVATAR:
                GlideApp
                        .with(mContext)
                        .load(url)
                        .transform(new CircleCrop())
                        .into(iv);
                break;
            case ROUNDED_CORNERS:
                GlideApp
                        .with(mContext)
                        .load(url)
                        .transform(new RoundedCorners(24))
                        .into(iv);
                break;
            default:
                GlideApp
                        .with(mContext)
                        .load(url)
                        .into(iv);
        }
    }

    public static String getResUrlStr(int resId){
        return "res://"+ App.getInstance().getPackageName() + "/" + resId;
    }

}
