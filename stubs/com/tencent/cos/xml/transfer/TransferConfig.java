/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml), which no registry here
 * serves: the transfer settings. Every upload here goes as one PUT, so there is nothing to set.
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    private TransferConfig() {
    }

    public static class Builder {

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
