/*
 * Stand-in for com.qiyukf.unicorn.api.event.UnicornEventBase (Qiyu customer-service SDK, a remote
 * service that no registry here serves). A handler for one SDK event; the game SDK only ever
 * returns null for it, so it has no members here.
 */
package com.qiyukf.unicorn.api.event;

public interface UnicornEventBase {
}
