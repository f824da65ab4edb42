/*
 * Converts a DownloadTaskInfo to and from JSON shaped as
 * {"content":{"downloadUrl","totalLength","multiThreadInfos":[{"blockIndex","startPos","endPos","currentPos"}]}}.
 * serialize and deserialize only delegate to the private toJson and fromJson. JSON exceptions are
 * printed rather than rethrown, so a malformed input still produces an object or a string.
 */
package com.iflytek.drip.filetransfersdk.http.download;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTaskInfoConverter implements Converter<DownloadTaskInfo, String> {

    @Override
    public String serialize(DownloadTaskInfo downloadTaskInfo) {
        return toJson(downloadTaskInfo);
    }

    @Override
    public DownloadTaskInfo deserialize(String s) {
        return fromJson(s);
    }


    /**
     * Missing fields fall back to defaults: optLong gives 0 and optString gives an empty string.
     * Input that has no "content" key, or text that is not valid JSON, yields an object with a
     * null URL, a length of 0 and an empty block list.
     */
    private DownloadTaskInfo fromJson(String jsonString) {
        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
        JSONObject content;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if(jsonObject.has("content")){
                content = jsonObject.optJSONObject("content");
                downloadTaskInfo.setDownloadUrl(content.optString("downloadUrl"));
                downloadTaskInfo.setTotalLength(content.optLong("totalLength"));

                JSONArray multiThreadInfos = content.optJSONArray("multiThreadInfos");
                // Without a block array, the result keeps the empty list that the constructor
                // created.
                if(multiThreadInfos == null){
                    return downloadTaskInfo;
                }

                // Blocks keep their array order, and blockIndex is read from each entry rather
                // than derived from its position.
                List<DownloadBlock> blockInfos = new ArrayList<>(multiThreadInfos.length());
                DownloadBlock blockInfo;

                for(int n = 0; n < multiThreadInfos.length(); n++){
                    blockInfo = new DownloadBlock();
                    blockInfo.setBlockIndex(multiThreadInfos.optJSONObject(n).optInt("blockIndex"));
                    blockInfo.setStartPos(multiThreadInfos.optJSONObject(n).optLong("startPos"));
                    blockInfo.setEndPos(multiThreadInfos.optJSONObject(n).optLong("endPos"));
                    blockInfo.setCurrentPos(multiThreadInfos.optJSONObject(n).optLong("currentPos"));
                    blockInfos.add(blockInfo);
                }

                downloadTaskInfo.setBlockInfos(blockInfos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return downloadTaskInfo;
    }

    /**
     * putOpt skips null values, so a null URL leaves "downloadUrl" out entirely, and reading that
     * JSON back gives "" rather than null.
     */
    private String toJson(DownloadTaskInfo downloadTaskInfo) {
        JSONObject jsonObject = new JSONObject();
        JSONObject content = new JSONObject();

        try {
            jsonObject.putOpt("content", content);
            content.putOpt("downloadUrl", downloadTaskInfo.getDownloadUrl());
            content.putOpt("totalLength", downloadTaskInfo.getTotalLength());

            JSONObject multiThreadInfo;
            JSONArray multiThreadInfos = new JSONArray();

            // The null check sits in the loop condition, so a null block list serializes as an
            // empty "multiThreadInfos" array instead of failing.
            for(int n = 0;
                downloadTaskInfo.getBlockInfos() != null && n < downloadTaskInfo.getBlockInfos().size();
                ++n){
                multiThreadInfo = new JSONObject();
                multiThreadInfo.putOpt("blockIndex", downloadTaskInfo.getBlockInfos().get(n).getBlockIndex());
                multiThreadInfo.putOpt("startPos", downloadTaskInfo.getBlockInfos().get(n).getStartPos());
                multiThreadInfo.putOpt("endPos", downloadTaskInfo.getBlockInfos().get(n).getEndPos());
                multiThreadInfo.putOpt("currentPos", downloadTaskInfo.getBlockInfos().get(n).getCurrentPos());
                multiThreadInfos.put(multiThreadInfo);
            }
            content.putOpt("multiThreadInfos", multiThreadInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
