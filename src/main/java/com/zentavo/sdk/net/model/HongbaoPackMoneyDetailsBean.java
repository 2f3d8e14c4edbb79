package com.zentavo.sdk.net.model;

import com.zentavo.sdk.net.service.RedPackService;

/**
 * 红包钱包明细的一条记录（旧版红包），和新版的钱包明细同样的字段
 */
public class HongbaoPackMoneyDetailsBean extends RedPackService.RedPackWalletItem {
}
