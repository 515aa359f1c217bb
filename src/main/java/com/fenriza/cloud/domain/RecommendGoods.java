/*
 * Serializable Gson bean for one recommended goods entry: identity, name, images, several price
 * values, a link, hit and evaluation figures, a share link, and a nested RecommendGoodsVideo read
 * from the "video" key. Each field maps to the JSON key named in its @SerializedName, and every
 * accessor stores or returns the value unchanged. toString builds a debug string from eleven of
 * the seventeen fields.
 */
package com.fenriza.cloud.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes its video object, which works only because
 * RecommendGoodsVideo implements Serializable as well; a nested type without it would make
 * writeObject throw NotSerializableException.
 */
public class RecommendGoods implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("thumb")
    private String thumb;
    /**
     * One string even though the key name is plural; this class does not split or interpret it.
     */
    @SerializedName("small_pics")
    private String small_pics;
    /**
     * Prices are held as strings exactly as received; nothing in this class parses or compares
     * them, so any conversion to numbers happens in the caller.
     */
    @SerializedName("pac_price")
    private String pac_price;
    @SerializedName("min_shop_price")
    private String min_shop_price;
    @SerializedName("max_shop_price")
    private String max_shop_price;
    @SerializedName("video_id")
    private String video_id;
    @SerializedName("url")
    private String url;
    @SerializedName("logo")
    private String logo;
    /**
     * Null when the JSON has no "video" key; toString then prints "video=null" rather than
     * failing, because string concatenation of a null reference yields "null".
     */
    @SerializedName("video")
    private RecommendGoodsVideo video;
    @SerializedName("shop_price")
    private String shop_price;
    @SerializedName("market_price")
    private String market_price;
    @SerializedName("address")
    private String address;
    @SerializedName("hits")
    private String hits;
    /**
     * Primitive int, so it reads 0 when "evaluate" is absent, while string fields such as hits
     * stay null.
     */
    @SerializedName("evaluate")
    private int evaluate;
    @SerializedName("share_url")
    private String share_url;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }

    public void setSmall_pics(String small_pics) {
        this.small_pics = small_pics;
    }

    public String getSmall_pics() {
        return small_pics;
    }

    public void setPac_price(String pac_price) {
        this.pac_price = pac_price;
    }

    public String getPac_price() {
        return pac_price;
    }

    public void setMin_shop_price(String min_shop_price) {
        this.min_shop_price = min_shop_price;
    }

    public String getMin_shop_price() {
        return min_shop_price;
    }

    public void setMax_shop_price(String max_shop_price) {
        this.max_shop_price = max_shop_price;
    }

    public String getMax_shop_price() {
        return max_shop_price;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public void setVideo(RecommendGoodsVideo video) {
        this.video = video;
    }

    public RecommendGoodsVideo getVideo() {
        return video;
    }

    @Override
    public String toString() {
        // Lists id through video only; shop_price, market_price, address, hits, evaluate and
        // share_url are left out, so log output built from it never shows those six values.
        return "RecommendGoods{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", small_pics='" + small_pics + '\'' +
                ", pac_price='" + pac_price + '\'' +
                ", min_shop_price='" + min_shop_price + '\'' +
                ", max_shop_price='" + max_shop_price + '\'' +
                ", video_id='" + video_id + '\'' +
                ", url='" + url + '\'' +
                ", logo='" + logo + '\'' +
                ", video=" + video +
                '}';
    }
}
