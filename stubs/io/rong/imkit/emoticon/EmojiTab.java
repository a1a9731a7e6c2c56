/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.emoticon.EmojiTab): the SDK's default emoji tab.
 */
package io.rong.imkit.emoticon;

import java.util.Arrays;
import java.util.List;

public class EmojiTab implements IEmoticonTab {

    @Override
    public List<String> obtainEmoticons() {
        return Arrays.asList("\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDC4D", "\uD83D\uDE4F", "\u2764");
    }
}
