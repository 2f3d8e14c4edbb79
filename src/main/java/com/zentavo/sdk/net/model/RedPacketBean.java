package com.zentavo.sdk.net.model;

/**
 * 旧版红包兑换（/sdk/red/exchange）的返回：code、msg、data；toString 还原成 JSON，SGErrorCodeUtil 靠它检查 code 100
 */
public class RedPacketBean extends CommenHttpResult {
}
