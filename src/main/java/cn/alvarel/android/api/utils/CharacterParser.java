package cn.alvarel.android.api.utils;

/**
 * Shared instance of the Chinese-to-pinyin helper for the teacher lists; the conversion itself is
 * done by PinYinKit.
 */
public class CharacterParser {

	private static final CharacterParser INSTANCE = new CharacterParser();

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		return INSTANCE;
	}
}
