/*
 * Holds the persisted state of a multi-block download: its URL, its total length and the list of
 * blocks with their positions. It converts to and from a JSON string through one shared static
 * converter, so a partly finished download can be picked up again.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务信息，主要用于多线程断点续传
 */
public class DownloadTaskInfo {

    private String downloadUrl;
    private long totalLength;
    private List<DownloadBlock> blockInfos;

    public static String toJson(DownloadTaskInfo info){
        return converter.serialize(info);
    }

    public static DownloadTaskInfo fromJson(String jsonString){
        return converter.deserialize(jsonString);
    }

    /**
     * Starts with an empty, non-null block list, so a fresh instance can be iterated without a
     * null check.
     */
    public DownloadTaskInfo(){
        blockInfos = new ArrayList<>();
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setBlockInfos(List<DownloadBlock> blockInfos) {
        this.blockInfos = blockInfos;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public List<DownloadBlock> getBlockInfos() {
        return blockInfos;
    }

    /**
     * Shared by toJson and fromJson; as a static field it is initialized before either of them can
     * run.
     */
    private final static Converter<DownloadTaskInfo, String> converter = new DownloadTaskInfoConverter();
}
