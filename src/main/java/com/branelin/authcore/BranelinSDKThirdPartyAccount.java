/*
 * Holds a third-party account's type, id and nickname, set through the nested Builder, which
 * writes into one instance it creates up front.
 */
package com.branelin.authcore;

import com.base.IPublic;

public class BranelinSDKThirdPartyAccount implements IPublic {
    BranelinSDKAccountType type;
    String id;
    String nickname;

    public BranelinSDKAccountType getType() {
        return this.type;
    }

    public String getId() {
        return this.id;
    }

    public static class Builder {
        BranelinSDKThirdPartyAccount account=new BranelinSDKThirdPartyAccount();
        public Builder setType(BranelinSDKAccountType type) {
            account.type = type;
            return this;
        }

        public Builder setId(String id) {
            account.id = id;
            return this;
        }

        /**
         * Returns that same instance each time, so setters called after build still change it.
         */
        public BranelinSDKThirdPartyAccount build(){
            return account;
        }
    }
}
