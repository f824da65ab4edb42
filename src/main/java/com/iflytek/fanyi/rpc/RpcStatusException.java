/*
 * Checked exception wrapping an RpcStatus, using RpcStatus.describe for its message and the
 * status's cause.
 */
package com.iflytek.fanyi.rpc;

public class RpcStatusException extends Exception {

  private RpcStatus mStatus;

  public RpcStatusException(RpcStatus mStatus) {
    super(RpcStatus.describe(mStatus), mStatus.getCause());
    this.mStatus = mStatus;
  }

  public RpcStatus getStatus() {
    return mStatus;
  }
}
