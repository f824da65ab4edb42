package com.iflytek.fanyi.rpc;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves a host name to the addresses RpcClient may connect to; RpcClient uses the first one.
 */
public interface HostResolver {

  /** The system resolver. */
  HostResolver DEFAULT = new HostResolver() {
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
      return Arrays.asList(InetAddress.getAllByName(host));
    }
  };

  List<InetAddress> lookup(String host) throws UnknownHostException;
}
