package com.common.share.oauth;

/**
 * A client that can authorize against a share platform. OAuthCallback.onComplete hands it back
 * once authorized; the share utilities cast it to the client they asked (TencentOAuthClient).
 */
public interface OAuthClient {
}
