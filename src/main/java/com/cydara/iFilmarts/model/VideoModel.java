/*
 * Describes one video item: its title, thumbnail, description text and image, and three
 * language-specific URLs. It also stores the URL currently in use, a live flag and the stop time
 * from the last playback so that playback can resume. The id and order values come from BaseModel,
 * and toString reports them together with this class's own fields.
 */
package com.cydara.iFilmarts.model;

import com.cydara.iFilmarts.model.base.BaseModel;

/**
 * Suppresses the compiler warning about the missing serialVersionUID in this serializable
 * subclass.
 */
@SuppressWarnings("serial")
public class VideoModel extends BaseModel
{
    /**
     * Unlike the other text fields this one is private, so it is reachable only through
     * getVideo_url and setVideo_url, and toString leaves it out.
     */
    private String video_url = "";

    public String title = "";
    public String thumbnail = "";
    public String describe = "";
    public String describeImg = "";
    public String url_zh_TW = "";
    public String url_zh_CN = "";
    public String url_en_US = "";
    public String currentUrl = "";
    /*是否点播过,如果已经点播过,再次点进去不要重头点播--*/
    public int lastPlayerStopTime;

	/**
	 * Has no accessor and is left out of toString, so callers read and set the field directly.
	 */
	public boolean isLive = false;

    public String getTitle()
    {
        return title;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescribe()
    {
        return describe;
    }

    public void setDescribe(String describe)
    {
        this.describe = describe;
    }

    public String getDescribeImg()
    {
        return describeImg;
    }

    public void setDescribeImg(String describeImg)
    {
        this.describeImg = describeImg;
    }

    public String getUrl_zh_TW()
    {
        return url_zh_TW;
    }

    public void setUrl_zh_TW(String url_zh_TW)
    {
        this.url_zh_TW = url_zh_TW;
    }

    public String getUrl_zh_CN()
    {
        return url_zh_CN;
    }

    public void setUrl_zh_CN(String url_zh_CN)
    {
        this.url_zh_CN = url_zh_CN;
    }

    public String getUrl_en_US()
    {
        return url_en_US;
    }

    public void setUrl_en_US(String url_en_US)
    {
        this.url_en_US = url_en_US;
    }

    public String getCurrentUrl()
    {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl)
    {
        this.currentUrl = currentUrl;
    }


    public int getLastPlayerStopTime() {
        return lastPlayerStopTime;
    }

    public void setLastPlayerStopTime(int lastPlayerStopTime) {
        this.lastPlayerStopTime = lastPlayerStopTime;
    }

    /**
     * Reads id and order from BaseModel; isLive and video_url are not included.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("VideoModel [id=");
        builder.append(id);
        builder.append(", order=");
        builder.append(order);
        builder.append(", title=");
        builder.append(title);
        builder.append(", thumbnail=");
        builder.append(thumbnail);
        builder.append(", describe=");
        builder.append(describe);
        builder.append(", describeImg=");
        builder.append(describeImg);
        builder.append(", url_zh_TW=");
        builder.append(url_zh_TW);
        builder.append(", url_zh_CN=");
        builder.append(url_zh_CN);
        builder.append(", url_en_US=");
        builder.append(url_en_US);
        builder.append(", currentUrl=");
        builder.append(currentUrl);
        builder.append(", lastPlayerStopTime=");
        builder.append(lastPlayerStopTime);
        builder.append("]");
        return builder.toString();
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

  
}
