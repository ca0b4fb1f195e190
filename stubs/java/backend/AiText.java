// Stand-in for the language and vision model behind the app's own backend server (AppReq/AppReqInt.java,
// action getAIResponse), which can't be had here: builds captions, hashtags, bios and post texts from
// the request itself (the topic's words, the tone, the hashtag and emoji switches) or, for a picture,
// from its size, brightness and dominant colours.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AiText {

    private static final Set<String> STOP = new HashSet<>(Arrays.asList("a", "an", "the", "and", "or", "but", "of",
            "for", "with", "my", "our", "your", "in", "on", "at", "to", "from", "is", "are", "was", "be", "this", "that",
            "it", "its", "me", "we", "you", "i", "by", "as", "so", "very", "just", "about", "into", "over", "some"));

    private static final Map<String, String[]> CAPTIONS = new HashMap<>(), BIOS = new HashMap<>();
    private static final Map<String, Integer> TONE_EMOJI = new HashMap<>(), WORD_EMOJI = new HashMap<>();

    static {
        CAPTIONS.put("funny", new String[]{"Plot twist: %s was the plan all along.", "Me? Obsessed with %s? Never. (Always.)", "Warning: excessive %s ahead."});
        CAPTIONS.put("happy", new String[]{"Pure happiness is %s.", "Smiling all day because of %s.", "Good vibes and %s, that is the whole story."});
        CAPTIONS.put("inspire", new String[]{"Every step counts, even %s.", "Dream big, start with %s.", "Let %s remind you what you are capable of."});
        CAPTIONS.put("pro", new String[]{"Introducing %s, made with care.", "%s, delivered with quality and focus.", "A closer look at %s."});
        CAPTIONS.put("love", new String[]{"%s, and you.", "Falling for %s all over again.", "Every love story needs a moment like %s."});
        CAPTIONS.put("sad", new String[]{"Some days are just %s.", "Quiet thoughts about %s.", "Missing moments like %s."});
        CAPTIONS.put("casual", new String[]{"Just %s things.", "Current mood: %s.", "%s, nothing more to say."});
        BIOS.put("funny", new String[]{"%s | Professional overthinker", "%s, powered by snacks", "%s | Part-time human, full-time legend"});
        BIOS.put("happy", new String[]{"%s | Spreading smiles daily", "%s, collecting good days", "%s | Happy place found"});
        BIOS.put("inspire", new String[]{"%s | Chasing dreams daily", "%s, growing every day", "%s | Small steps, big goals"});
        BIOS.put("pro", new String[]{"%s | Open for collaborations", "%s, sharing my work daily", "%s | DM for projects"});
        BIOS.put("love", new String[]{"%s | Heart full of love", "%s, with love", "%s | Love is the answer"});
        BIOS.put("sad", new String[]{"%s | Finding calm", "%s, one quiet day at a time", "%s | Healing and growing"});
        BIOS.put("casual", new String[]{"%s | Stories and moments", "%s, living my best life", "%s | Just being me"});
        int[][] tones = {{0, 0x1F602}, {1, 0x1F60A}, {2, 0x2728}, {3, 0x1F4CC}, {4, 0x2764}, {5, 0x1F940}, {6, 0x1F60E}};
        String[] toneKeys = {"funny", "happy", "inspire", "pro", "love", "sad", "casual"};
        for (int[] t : tones) {
            TONE_EMOJI.put(toneKeys[t[0]], t[1]);
        }
        Object[] words = {"sun", 0x2600, "sunny", 0x2600, "sunset", 0x1F305, "beach", 0x1F3D6, "sea", 0x1F30A, "ocean", 0x1F30A,
                "food", 0x1F37D, "pizza", 0x1F355, "coffee", 0x2615, "love", 0x2764, "travel", 0x2708, "trip", 0x2708,
                "dog", 0x1F436, "cat", 0x1F431, "flower", 0x1F338, "flowers", 0x1F338, "music", 0x1F3B5, "party", 0x1F389,
                "birthday", 0x1F382, "cake", 0x1F382, "gym", 0x1F4AA, "fitness", 0x1F4AA, "book", 0x1F4DA, "books", 0x1F4DA,
                "mountain", 0x26F0, "mountains", 0x26F0, "snow", 0x2744, "rain", 0x1F327, "car", 0x1F697, "city", 0x1F3D9,
                "night", 0x1F319, "friends", 0x1F46F, "work", 0x1F4BC, "art", 0x1F3A8, "photo", 0x1F4F8, "red", 0x1F534,
                "orange", 0x1F7E0, "yellow", 0x1F7E1, "green", 0x1F7E2, "blue", 0x1F535, "purple", 0x1F7E3, "pink", 0x1F338,
                "brown", 0x1F7E4, "black", 0x26AB, "white", 0x26AA};
        for (int i = 0; i < words.length; i += 2) {
            WORD_EMOJI.put((String) words[i], (Integer) words[i + 1]);
        }
    }

    static JSONArray generate(String query, JSONObject req, BufferedImage img) {
        String tone = tone(req.optString("tone"));
        boolean tags = req.optString("hashtag").equals("1"), emoji = req.optString("emoji").equals("1");
        String phrase;
        List<String> words;
        if (img != null) {
            words = new ArrayList<>();
            phrase = look(img, words);
        } else {
            phrase = req.optString("topic").trim().replaceAll("\\s+", " ").replaceAll("[.!?,;:]+$", "");
            phrase = phrase.length() > 80 ? phrase.substring(0, 80).trim() : phrase;
            words = words(phrase);
        }
        JSONArray out = new JSONArray();
        if (query.startsWith("hashtag")) {
            for (int v = 0; v < 3; v++) {
                out.put(String.join(" ", hashtags(words, v)));
            }
        } else if (query.equals("create_post_img")) {
            out.put(fill(CAPTIONS.get(tone)[1], phrase) + " " + emojis(tone, words) + "\n\n" + String.join(" ", topTags(words)));
        } else {
            String[] templates = (query.equals("bio") ? BIOS : CAPTIONS).get(tone);
            for (String t : templates) {
                String line = fill(t, phrase);
                line += emoji ? " " + emojis(tone, words) : "";
                line += tags ? "\n" + String.join(" ", topTags(words)) : "";
                out.put(line);
            }
        }
        return out;
    }

    private static String tone(String t) {
        t = t.trim().toLowerCase();
        String[][] keys = {{"funny", "fun", "witty", "humor", "humour"}, {"happy", "happ", "joy", "cheer", "excit"},
                {"inspire", "inspir", "motiv"}, {"pro", "profession", "formal", "business"},
                {"love", "roman", "love"}, {"sad", "sad", "emotion", "melanchol"}};
        for (String[] k : keys) {
            for (int i = 1; i < k.length; i++) {
                if (t.contains(k[i])) {
                    return k[0];
                }
            }
        }
        return "casual";
    }

    private static String fill(String template, String phrase) {
        String s = String.format(template, phrase);
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static List<String> words(String text) {
        Set<String> out = new LinkedHashSet<>();
        for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty() && !STOP.contains(w) && out.size() < 5) {
                out.add(w);
            }
        }
        if (out.isEmpty()) {
            out.add("post");
        }
        return new ArrayList<>(out);
    }

    private static List<String> hashtags(List<String> words, int variant) {
        List<String> out = new ArrayList<>();
        for (String w : words) {
            if (variant == 0) {
                out.add("#" + w);
            } else if (variant == 1) {
                out.add("#" + w + "aesthetic");
                out.add("#insta" + w);
            } else {
                out.add("#" + w + "vibes");
                out.add("#" + w + "oftheday");
            }
        }
        if (variant == 0 && words.size() > 1) {
            out.add("#" + words.get(0) + words.get(1));
        }
        return out;
    }

    private static List<String> topTags(List<String> words) {
        List<String> out = new ArrayList<>(hashtags(words, 0));
        out.addAll(hashtags(words, 1));
        return out.subList(0, Math.min(6, out.size()));
    }

    private static String emojis(String tone, List<String> words) {
        StringBuilder sb = new StringBuilder(new String(Character.toChars(TONE_EMOJI.get(tone))));
        for (String w : words) {
            Integer cp = WORD_EMOJI.get(w);
            if (cp != null && sb.indexOf(new String(Character.toChars(cp))) < 0) {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }

    /** Describes a picture (orientation, brightness, one or two dominant colours) and fills words. */
    private static String look(BufferedImage img, List<String> words) {
        int w = img.getWidth(), h = img.getHeight();
        int sx = Math.max(1, w / 100), sy = Math.max(1, h / 100), n = 0;
        double lum = 0;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int y = 0; y < h; y += sy) {
            for (int x = 0; x < w; x += sx) {
                int rgb = img.getRGB(x, y), r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
                lum += (0.299 * r + 0.587 * g + 0.114 * b) / 255;
                counts.merge(colour(r, g, b), 1, Integer::sum);
                n++;
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        String orient = w > h * 1.1 ? "landscape" : h > w * 1.1 ? "portrait" : "square";
        String light = lum / n > 0.6 ? "bright" : lum / n < 0.35 ? "dark" : "soft";
        words.add(sorted.get(0).getKey());
        String colours = sorted.get(0).getKey();
        if (sorted.size() > 1 && sorted.get(1).getValue() * 100 >= n * 15) {
            words.add(sorted.get(1).getKey());
            colours += " and " + sorted.get(1).getKey();
        }
        words.add(orient);
        words.add(light);
        return "a " + light + " " + orient + " shot in " + colours + " tones";
    }

    private static String colour(int r, int g, int b) {
        float[] hsb = java.awt.Color.RGBtoHSB(r, g, b, null);
        float hue = hsb[0] * 360, s = hsb[1], v = hsb[2];
        if (v < 0.18f) {
            return "black";
        }
        if (s < 0.15f) {
            return v > 0.85f ? "white" : "grey";
        }
        if ((hue < 40 || hue >= 335) && v < 0.55f) {
            return "brown";
        }
        String[] names = {"red", "orange", "yellow", "green", "teal", "blue", "purple", "pink", "red"};
        float[] upTo = {15, 40, 65, 160, 195, 255, 290, 335, 361};
        for (int i = 0; i < upTo.length; i++) {
            if (hue < upTo[i]) {
                return names[i];
            }
        }
        return "red";
    }
}
