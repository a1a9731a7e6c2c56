/*
 * One page of pending items with total page and record counts.
 */
package com.quatabex.ytmb.model.ytmb;

import java.util.List;

public class UserRemainToBeDoneList {

    public int TotalPage;
    public int TotalRecourd;
    public List<UserRemainToBeDone> DT4YTMB;
}
