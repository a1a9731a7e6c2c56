/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.emoticon.IEmoticonTab): one tab of emoticons the
 * chat input can insert.
 */
package io.rong.imkit.emoticon;

import java.util.List;

public interface IEmoticonTab {
    List<String> obtainEmoticons();
}
