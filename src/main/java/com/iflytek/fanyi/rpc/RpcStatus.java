package com.iflytek.fanyi.rpc;

import com.google.common.base.Preconditions;

import io.grpc.Status;

/**
 * RPC exchange status information.
 */
public class RpcStatus {

  /**
   * Status with code {@code -1} and no message.
   */
  public static final RpcStatus UNKNOWN = RpcStatus.ofCode(-1);

  private int code;
  private String message;
  private Throwable cause;

  /**
   * Fields are only set in constructors, so a status does not change after creation.
   */
  private RpcStatus(int code, String message, Throwable cause) {
    this.code = code;
    this.message = message;
    this.cause = cause;
  }


  private RpcStatus(Status status) {
    Preconditions.checkNotNull(status, "status");
    this.code = status.getCode().value();
    this.message = status.getDescription();
    this.cause = status.getCause();
  }

  /**
   * Create a status with only code.
   *
   * @param code the code value of the new status
   * @return status with the code
   */
  public static RpcStatus ofCode(int code) {
    // Message and cause are null; describe then prints the code alone.
    return new RpcStatus(code, null, null);
  }

  /**
   * Create a status with code, message and cause.
   *
   * @param code the code value of the new status
   * @param message the message value of the new status
   * @param error the error of the new status
   * @return status
   */
  public static RpcStatus of(int code, String message, Throwable error) {
    return new RpcStatus(code, message, error);
  }

  public static RpcStatus fromStatus(Status status) {
    return new RpcStatus(status);
  }

  /**
   * Create a string describe for a status.
   *
   * @param status status instance
   * @return status
   */
  public static String describe(RpcStatus status) {
    // With no message only the code is returned, e.g. "-1" for UNKNOWN; otherwise code and message
    // are joined, e.g. "-2: text".
    if (status.getMessage() == null) {
      return String.valueOf(status.getCode());
    }
    return status.getCode() + ": " + status.getMessage();
  }

  /**
   * Convert this status to a exception instance.
   *
   * @return exception instance
   */
  public RpcStatusException toException() {
    // The exception's message is the describe text of this status and its cause is this status's
    // cause.
    return new RpcStatusException(this);
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public Throwable getCause() {
    return cause;
  }
}
