// Stand-in for the speech SDK's (iFlytek MSC) animation frame.
package com.iflytek.ui.a;

public class a {
}
