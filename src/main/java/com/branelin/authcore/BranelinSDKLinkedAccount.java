/*
 * Built from the JSON answer through onGetData, which turns each entry of "linked_accounts" into a
 * third-party account with a type and id.
 */
package com.branelin.authcore;

import com.base.IPublic;
import com.branelin.core.transform.BranelinTransformTargetAction;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The accounts linked to the game account, one third-party account each.
 */
public class BranelinSDKLinkedAccount implements IPublic, BranelinTransformTargetAction {
    /**
     * The list is returned as it is, not copied, so callers see later additions.
     */
    List<BranelinSDKThirdPartyAccount> thirdPartyAccounts = new ArrayList<>();

    public List<BranelinSDKThirdPartyAccount> getThirdPartyAccounts() {
        return thirdPartyAccounts;
    }

    @Override
    public void onGetData(JSONObject jo, Map<String, Object> extra) {
        // A null object or a missing or non-array field yields no accounts.
        JSONArray links = jo == null ? null : jo.optJSONArray("linked_accounts");
        // Entries are appended, so a second onGetData call adds to the first call's accounts.
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            // The raw type goes through AccountType to a name and then through parse, so a name
            // with no BranelinSDKAccountType becomes Unknow.
            String name = AccountType.fromValue(link.optString("type")).getName();
            thirdPartyAccounts.add(new BranelinSDKThirdPartyAccount.Builder()
                    .setType(BranelinSDKAccountType.parse(name)).setId(link.optString("id")).build());
        }
    }
}
