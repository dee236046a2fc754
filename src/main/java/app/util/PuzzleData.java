/*
 * Holds the built-in puzzle catalogue and turns a puzzle's code string into explanation text.
 * getPuzzleList returns one space-separated record per puzzle, and the third token of each record
 * is a code string made only of characters that buildAnswerExplanation recognises.
 * buildAnswerExplanation maps each character of such a string to a string resource and joins the
 * texts in the order the characters appear. Both methods read resources through the Context they
 * are given, so their results follow the current locale and are rebuilt on every call; the
 * Companion keeps no state between calls.
 */
package app.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.solnetia.drivingtests.R;

import kotlin.text.StringsKt;

public abstract class PuzzleData {
    /**
     * The only Companion instance; every call goes through PuzzleData.Companion.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        // Concatenates the explanation text for every code character, each after a blank line.
        public final String buildAnswerExplanation(Context context, String answerExplanations) {
            // The input is read one character at a time and matched case-sensitively, so "A" and
            // "a" select different texts. For example, "A12" gives "\n\n" + codeA text + "\n\n" +
            // code1 text + "\n\n" + code2 text. Characters with no label, such as a space, "R" or
            // "c", add nothing. A repeated character adds its text once for each time it appears.
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(answerExplanations, "answerExplanations");
            // Starts empty, so an empty input, or one with no recognised characters, returns "".
            String result = "";
            int count = answerExplanations.length();

            for(int i = 0; i < count; ++i) {
                // end is one past i, so each substring is exactly one char. The loop runs once per
                // char, and output order follows input order, not the order of the checks below.
                int end = i + 1;
                String code = answerExplanations.substring(i, end);
                // substring never returns null, so this check passes every time and only guards
                // the type.
                Intrinsics.checkNotNullExpressionValue(code, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String explanation;
                // Each code character is checked against every label in turn. Since the checks are
                // independent, one character can add text from more than one match if contains
                // matches it more than once.
                if (StringsKt.contains(code, "1", false)) {
                    explanation = context.getString(R.string.explanationCode1);
                    // The text is prefixed rather than followed by the blank line, so any
                    // non-empty result begins with "\n\n" and has no trailing separator.
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "2", false)) {
                    explanation = context.getString(R.string.explanationCode2);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "3", false)) {
                    explanation = context.getString(R.string.explanationCode3);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "4", false)) {
                    explanation = context.getString(R.string.explanationCode4);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "5", false)) {
                    explanation = context.getString(R.string.explanationCode5);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "6", false)) {
                    explanation = context.getString(R.string.explanationCode6);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "7", false)) {
                    explanation = context.getString(R.string.explanationCode7);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "8", false)) {
                    explanation = context.getString(R.string.explanationCode8);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "9", false)) {
                    explanation = context.getString(R.string.explanationCode9);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "0", false)) {
                    explanation = context.getString(R.string.explanationCode0);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                // Uppercase letters follow the digits. The labels run A to Q and then S to Z;
                // there is no check for uppercase "R".
                if (StringsKt.contains(code, "A", false)) {
                    explanation = context.getString(R.string.explanationCodeA);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "B", false)) {
                    explanation = context.getString(R.string.explanationCodeB);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "C", false)) {
                    explanation = context.getString(R.string.explanationCodeC);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "D", false)) {
                    explanation = context.getString(R.string.explanationCodeD);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "E", false)) {
                    explanation = context.getString(R.string.explanationCodeE);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "F", false)) {
                    explanation = context.getString(R.string.explanationCodeF);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "G", false)) {
                    explanation = context.getString(R.string.explanationCodeG);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "H", false)) {
                    explanation = context.getString(R.string.explanationCodeH);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "I", false)) {
                    explanation = context.getString(R.string.explanationCodeI);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "J", false)) {
                    explanation = context.getString(R.string.explanationCodeJ);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "K", false)) {
                    explanation = context.getString(R.string.explanationCodeK);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "L", false)) {
                    explanation = context.getString(R.string.explanationCodeL);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "M", false)) {
                    explanation = context.getString(R.string.explanationCodeM);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "N", false)) {
                    explanation = context.getString(R.string.explanationCodeN);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "O", false)) {
                    explanation = context.getString(R.string.explanationCodeO);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "P", false)) {
                    explanation = context.getString(R.string.explanationCodeP);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "Q", false)) {
                    explanation = context.getString(R.string.explanationCodeQ);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                // This check, between Q and S, matches lowercase "r" only; uppercase "R" matches
                // no label at all.
                if (StringsKt.contains(code, "r", false)) {
                    explanation = context.getString(R.string.explanationCodeLowerR);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "S", false)) {
                    explanation = context.getString(R.string.explanationCodeS);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "T", false)) {
                    explanation = context.getString(R.string.explanationCodeT);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "U", false)) {
                    explanation = context.getString(R.string.explanationCodeU);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "V", false)) {
                    explanation = context.getString(R.string.explanationCodeV);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "W", false)) {
                    explanation = context.getString(R.string.explanationCodeW);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "X", false)) {
                    explanation = context.getString(R.string.explanationCodeX);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "Y", false)) {
                    explanation = context.getString(R.string.explanationCodeY);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "Z", false)) {
                    explanation = context.getString(R.string.explanationCodeZ);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                // Lowercase "a" and "b" have their own texts, separate from uppercase "A" and "B",
                // because the match is case-sensitive; for example, puzzle 1116 uses "a" and
                // puzzle 1120 uses "b2".
                if (StringsKt.contains(code, "a", false)) {
                    explanation = context.getString(R.string.explanationCodeLowerA);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }

                if (StringsKt.contains(code, "b", false)) {
                    explanation = context.getString(R.string.explanationCodeLowerB);
                    explanation = "\n\n" + explanation;
                    result = result + explanation;
                }
            }

            // The result is one string with the texts joined; a caller that splits it into parts
            // must split on "\n\n".
            return result;
        }

        /**
         * Each returned string is one puzzle record, with tokens separated by single spaces. The
         * tokens are a four-digit number (1000 to 1136, in list order), a type number from 1 to 5,
         * a code string for buildAnswerExplanation, and then the options. For example, "1000 1 12
         * 3-2-1 2-1-3 1-3-2" has number 1000, type 1, code "12" and three options.
         */
        public final String[] getPuzzleList(Context context) {
            // The Context is needed to look up the two choice labels inside the array.
            Intrinsics.checkNotNullParameter(context, "context");
            // The option tokens follow the type. Type 1 entries list three or four dash-joined
            // orderings of three to six numbers. Type 2, 4 and 5 entries end with the localized
            // firstChoiceLabel and secondChoiceLabel, in either order depending on the entry. Type
            // 3 entries end with two to four short tokens, such as "2 1", "3-1 2" or "4-2 2-4 1-3
            // 4-2-1". Because the labels are looked up here, a new array is built on each call and
            // reflects the current locale.
            return new String[]{"1000 1 12 3-2-1 2-1-3 1-3-2", "1001 3 3 2 1", "1002 2 4 " + context.getString(R.string.firstChoiceLabel) + " " + context.getString(R.string.secondChoiceLabel), "1003 1 56 2-3-1 2-1-3 1-2-3 3-1-2", "1004 1 56 6-5-3-4-2-1 6-2-1-5-3-4 2-1-5-6-3-4", "1005 1 56 1-2-3 2-3-1 1-3-2", "1006 1 72 2-3-1 1-2-3 3-1-2", "1007 3 8 1 2", "1008 1 19 3-4-1-2-5-6 5-3-4-6-1-2 6-5-4-3-2-1 6-1-5-2-4-3", "1009 1 02 3-4-1-2-5 5-4-3-2-1 2-1-4-3-5 1-2-3-4-5", "1010 1 A12 5-1-2-3-4 5-4-3-2-1 1-2-3-4-5 1-5-4-3-2", "1011 2 B " + context.getString(R.string.firstChoiceLabel) + " " + context.getString(R.string.secondChoiceLabel), "1012 2 C " + context.getString(R.string.secondChoiceLabel) + " " + context.getString(R.string.firstChoiceLabel), "1013 2 D " + context.getString(R.string.firstChoiceLabel) + " " + context.getString(R.string.secondChoiceLabel), "1014 2 E " + context.getString(R.string.secondChoiceLabel) + " " + context.getString(R.string.firstChoiceLabel), "1015 3 F 1 2", "1016 1 8 4-5-1-2-3 1-2-3-4-5 5-4-3-2-1 1-2-5-4-3", "1017 1 5G 3-1-2 2-3-1 1-3-2", "1018 2 D " + context.getString(R.string.firstChoiceLabel) + " " + context.getString(R.string.secondChoiceLabel), "1019 3 H 1 2", "1020 1 52 2-3-1 3-2-1 2-1-3", "1021 3 I 2 1", "1022 3 J 1 2", "1023 2 B " + context.getString(R.string.firstChoiceLabel) + " " + context.getString(R.string.secondChoiceLabel), "1024 3 A 1 2", "1025 1 57I 5-6-3-1-2-4 5-6-4-3-1-2 1-2-4-5-6-3", "1026 1 A1G 2-1-4-3-5 1-4-2-3-5 2-3-4-5-1", "1027 3 8L 2 1", "1028 1 8 1-3-2 3-2-1 2-1-3", "1029 1 A0 5-1-2-3-4 1-2-3-4-5 3-4-1-2-5", "1030 1 3G 3-4-6-1-2-5 1-2-5-3-4-6 1-2-6-5-3-4", "1031 4 M " + context.getString(R.string.secondChoiceLabel) + " " + context.getString(R.string.firstChoiceLabel), "1032 4 N " + context.getString(R.string.firstChoiceLabel) + " " + context.getString(R.string.secondChoiceLabel), "1033 2 E " + context.getString(R.string.secondChoiceLabel) + " " + context.getString(R.string.firstChoiceLabel), "1034 1 12 1-3-2 2-1-3 1-2-3", "1035 1 512 4-2-3-5-1 2-3-4-5-1 5-4-1-2-3", "1036 1 8O 5-4-3-2-1 1-5-4-3-2 2-3-4-5-1", "1037 1 72 1-3-2 3-2-1 2-1-3 3-1-2", "1038 1 P2 2-3-1 1-2-3 3-2-1", "1039 1 8O 5-4-3-2-1 1-5-4-3-2 2-3-4-5-1", "1040 1 12 1-2-3 2-3-1 1-3-2", "1041 3 Q 4-2 2-4 1-3 4-2-1", "1042 1 r8 4-3-1-2 3-4-1-2 3-1-2-4", "1043 1 12 3-1-2 1-2-3 1-3-2", "1044 1 8 3-1-2 3-2-1 1-2-3", "1045 1 8 3-2-1 2-3-1 3-1-2", "1046 1 39 2-1-3 3-2-1 1-2-3", "1047 1 06 3-2-1-4 2-3-1-4 2-1-4-3", "1048 1 8 2-3-1 2-1-3 3-2-1", "1049 1 8K 3-1-2 1-2-3 3-2-1", "1050 1 8G 1-3-2 1-2-3 3-1-2", "1051 1 12 1-3-2 2-1-3 1-2-3", "1052 1 12 1-3-2 3-2-1 2-1-3", "1053 1 I9 1-2-3 2-1-3 2-3-1", "1054 1 8 1-3-2 1-2-3 3-1-2", "1055 1 12 3-1-2 1-2-3 3-2-1", "1056 1 A9 1-3-2 2-1-3 1-2-3", "1057 3 5 2 1", "1058 3 2 2 1", "1059 1 12 2-1-3 2-3-1 2-3-1", "1060 1 5H 1-2-3-4 2-3-1-4 1-4-2-3", "1061 1 8 3-1-2 3-2-1 1-3-2", "1062 1 8 1-2-3 3-2-1 3-1-2", "1063 1 8 2-3-1 3-1-2 2-1-3", "1064 1 35 3-2-1 2-3-1 2-1-3 3-1-2", "1065 1 P2 2-1-3 3-2-1 3-1-2", "1066 1 12 1-2-3 2-3-1 3-1-2", "1067 1 8 3-1-2 2-3-1 2-1-3", "1068 1 8 2-1-3 1-3-2 1-2-3", "1069 4 S " + context.getString(R.string.secondChoiceLabel) + " " + context.getString(R.string.firstChoiceLabel), "1070 3 T5 2-1-3 2-3-1 3-1-2 1-3-2", "1071 1 8 1-2-3 2-3-1 1-3-2", "1072 1 P2 2-3-1 3-2-1 1-2-3", "1073 1 8KG 3-1-2 2-3-1 1-3-2", "1074 1 02 1-2-3 2-3-1 3-2-1", "1075 1 32 3-2-1 1-3-2 2-3-1", "1076 1 8 3-1-2 3-2-1 2-1-3", "1077 3 U 1 2", "1078 1 52 2-1-3 3-2-1 2-3-1", "1079 1 06 3-2-1-4 3-2-4-1 2-3-4-1", "1080 1 06 3-2-1-4 2-4-1-3 2-3-1-4", "1081 5 E " + context.getString(R.string.secondChoiceLabel) + " " + context.getString(R.string.firstChoiceLabel), "1082 5 B " + context.getString(R.string.firstChoiceLabel) + " " + context.getString(R.string.secondChoiceLabel), "1083 1 12 3-2-1 1-3-2 3-1-2", "1084 1 8 2-1-3 2-3-1 3-1-2", "1085 1 8 3-2-1 2-3-1 1-2-3", "1086 1 1G 1-2-3-4 3-4-1-2 1-3-2-4", "1087 1 3G 3-1-2 1-3-2 2-3-1", "1088 3 H 1 2", "1089 1 VG 1-3-2 2-1-3 1-2-3", "1090 3 2 1 2", "1091 1 3G 3-1-2 1-2-3 2-3-1", "1092 1 02 2-3-1-4 1-2-3-4 4-2-3-1", "1093 1 02 2-1-3 2-3-1 3-2-1", "1094 1 A8 3-4-2-1 4-2-1-3 3-1-4-2", "1095 1 8 2-3-1 3-2-1 2-1-3", "1096 1 3G 3-1-2 1-3-2 1-2-3", "1097 3 W 2 1", "1098 3 X 2 1", "1099 1 8 3-2-1 1-2-3 1-3-2", "1100 1 12 3-1-2 2-3-1 3-2-1", "1101 1 2 3-2-1 2-1-3 1-2-3", "1102 1 36 3-2-1 1-3-2 3-1-2", "1103 1 8 2-3-1 3-2-1 1-2-3", "1104 1 5G 3-1-2 1-2-3 2-3-1", "1105 2 E " + context.getString(R.string.secondChoiceLabel) + " " + context.getString(R.string.firstChoiceLabel), "1106 3 Q 3-1 2", "1107 3 0 2 1", "1108 1 8 1-2-3 1-3-2 3-2-1", "1109 1 8 3-2-1 1-3-2 2-1-3", "1110 1 8YG 2-1-3 3-2-1 1-3-2", "1111 1 8 3-2-1 3-1-2 2-3-1", "1112 3 2 1 2", "1113 3 2 1 2", "1114 3 Z 1 2", "1115 3 I 2 1", "1116 3 a 2 1", "1117 1 8 2-3-1 3-2-1 1-2-3", "1118 1 8 3-2-1 3-1-2 2-3-1", "1119 3 8b 1 2", "1120 1 b2 2-1-3 1-3-2 3-2-1", "1121 3 38 4-1 3-2 4-2 3-1", "1122 3 I 1 2", "1123 1 02 3-1-2 1-3-2 1-2-3", "1124 3 32 1 2", "1125 1 39 3-1-2 2-3-1 3-2-1", "1126 3 8 1 2", "1127 1 36 2-1-3 1-2-3 1-3-2", "1128 3 0 1 2", "1129 1 VG 1-3-2 2-1-3 1-2-3", "1130 1 8 1-2-3 3-1-2 2-3-1", "1131 3 32 2 1", "1132 1 3G 2-1-3 1-2-3 1-3-2", "1133 1 52 3-2-1 3-1-2 3-1-2", "1134 1 02 3-1-2 1-2-3 1-3-2", "1135 1 02 2-3-1 1-2-3 3-1-2", "1136 3 Q 3 2-1"};
        }

        /**
         * Private, so the static field above holds the only instance.
         */
        private Companion() {
        }

        /**
         * Lets the static field build the instance; the marker argument is ignored and is passed
         * as null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
