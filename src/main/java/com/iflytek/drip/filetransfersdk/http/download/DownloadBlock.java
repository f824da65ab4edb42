/*
 * Mutable byte range for one part of a download. startPos and endPos bound the block, and
 * currentPos counts the bytes already written, so both the next file write and the resume Range
 * start at startPos + currentPos.
 */
package com.iflytek.drip.filetransfersdk.http.download;

class DownloadBlock {

    private int blockIndex;
    private long startPos;
    private long endPos;
    private long currentPos;

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public long getCurrentPos() {
        return currentPos;
    }
}
