/*
 * Holds one shared, read-only-by-convention table of key names: letters, digit keys, keypad,
 * function, modifier, browser, media, IME and Oem keys, given as plain strings.
 */
package com.lorvavik.remote.win.custom.widget;

/**
 * Has no constructor or methods of its own; all use goes through the static KEYS array.
 */
public class KeyboardAction {

	/**
	 * The names are in alphabetical order ignoring case, comparing digits as characters, so "F10"
	 * to "F19" come before "F2", and "LineFeed" comes before "LWin". The table has a digit-row set
	 * D0 to D9, a keypad set NumPad0 to NumPad9 and function keys F1 to F24. Modifiers come in
	 * left and right forms (LeftAlt, RightAlt, LWin, RWin). It also has a "None" and a "NoName"
	 * entry. Every caller shares this one array instance, because final fixes only the reference,
	 * so a write to an element is seen everywhere.
	 */
	public static final String[] KEYS = { "A", "AbntC1", "AbntC2", "Add",
			"Apps", "Attn", "B", "Back", "BrowserBack", "BrowserFavorites",
			"BrowserForward", "BrowserHome", "BrowserRefresh", "BrowserSearch",
			"BrowserStop", "C", "Cancel", "Capital", "CapsLock", "Clear",
			"CrSel", "D", "D0", "D1", "D2", "D3", "D4", "D5", "D6", "D7", "D8",
			"D9", "DbeAlphanumeric", "DbeCodeInput", "DbeDbcsChar",
			"DbeDetermineString", "DbeEnterDialogConversionMode",
			"DbeEnterImeConfigureMode", "DbeEnterWordRegisterMode",
			"DbeFlushString", "DbeHiragana", "DbeKatakana", "DbeNoCodeInput",
			"DbeNoRoman", "DbeRoman", "DbeSbcsChar", "DeadCharProcessed",
			"Decimal", "Delete", "Divide", "Down", "E", "End", "Enter",
			"EraseEof", "Escape", "Execute", "ExSel", "F", "F1", "F10", "F11",
			"F12", "F13", "F14", "F15", "F16", "F17", "F18", "F19", "F2",
			"F20", "F21", "F22", "F23", "F24", "F3", "F4", "F5", "F6", "F7",
			"F8", "F9", "FinalMode", "G", "H", "HangulMode", "HanjaMode",
			"Help", "Home", "I", "ImeAccept", "ImeConvert", "ImeModeChange",
			"ImeNonConvert", "ImeProcessed", "Insert", "J", "JunjaMode", "K",
			"KanaMode", "KanjiMode", "L", "LaunchApplication1",
			"LaunchApplication2", "LaunchMail", "Left", "LeftAlt", "LeftCtrl",
			"LeftShift", "LineFeed", "LWin", "M", "MediaNextTrack",
			"MediaPlayPause", "MediaPreviousTrack", "MediaStop", "Multiply",
			"N", "Next", "NoName", "None", "NumLock", "NumPad0", "NumPad1",
			"NumPad2", "NumPad3", "NumPad4", "NumPad5", "NumPad6", "NumPad7",
			"NumPad8", "NumPad9", "O", "Oem1", "Oem102", "Oem2", "Oem3",
			"Oem4", "Oem5", "Oem6", "Oem7", "Oem8", "OemAttn", "OemAuto",
			"OemBackslash", "OemBackTab", "OemClear", "OemCloseBrackets",
			"OemComma", "OemCopy", "OemEnlw", "OemFinish", "OemMinus",
			"OemOpenBrackets", "OemPeriod", "OemPipe", "OemPlus",
			"OemQuestion", "OemQuotes", "OemSemicolon", "OemTilde", "P",
			"Pa1", "PageDown", "PageUp", "Pause", "Play", "Print",
			"PrintScreen", "Prior", "Q", "R", "Return", "Right", "RightAlt",
			"RightCtrl", "RightShift", "RWin", "S", "Scroll", "Select",
			"SelectMedia", "Separator", "Sleep", "Snapshot", "Space",
			"Subtract", "System", "T", "Tab", "U", "Up", "V", "VolumeDown",
			"VolumeMute", "VolumeUp", "W", "X", "Y", "Z", "Zoom" };
}
