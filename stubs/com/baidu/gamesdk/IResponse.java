// Stand-in for the Baidu game SDK: the answer of init, login, pay and the account listeners.
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
