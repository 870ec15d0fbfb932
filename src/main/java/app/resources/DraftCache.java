/*
 * Keeps the saved drafts as one Draft object in the default MMKV store under a single key. Every
 * save or removal reads the whole object, edits its data list and writes it back. Drafts are
 * matched by id: saving an existing id replaces it in place, and saving a new one appends it.
 */
package app.resources;

import com.dalmeren.anime.entity.Anime;
import com.dalmeren.func.entity.Draft;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class DraftCache {
    private final String draftKey = "draft";

    private static class InstanceHolder {
        private static final DraftCache instance = new DraftCache();

        private InstanceHolder() {
        }
    }

    public static DraftCache getInstance() {
        return InstanceHolder.instance;
    }

    private DraftCache() {
    }

    public void saveDraft(Anime anime) {
        int index;
        Draft draft = loadDraft();
        List<Anime> animes = draft.data;

        int i = 0;
        while (true) {
            if (i >= animes.size()) {
                index = -1;
                break;
            }
            // Example: with stored ids 3 and 7, saving id 7 replaces index 1, while saving id 9
            // appends it, giving 3, 7, 9.
            if (animes.get(i).getId() == anime.getId()) {
                index = i;
                break;
            }
            i++;
        }
        if (index != -1) {
            draft.data.set(index, anime);
        } else {
            draft.data.add(anime);
        }
        MMKV.defaultMMKV().encode(draftKey, draft);
    }

    public void removeDraft(Anime anime) {
        int index;
        Draft draft = loadDraft();
        List<Anime> animes = draft.data;

        int i = 0;
        while (true) {
            if (i >= animes.size()) {
                index = -1;
                break;
            }
            if (animes.get(i).getId() == anime.getId()) {
                index = i;
                break;
            }
            i++;
        }
        // Storage is written only when a matching id was found, so removing an absent draft leaves
        // it untouched.
        if (index != -1) {
            draft.data.remove(index);
            MMKV.defaultMMKV().encode(draftKey, draft);
        }
    }

    public Draft loadDraft() {
        Draft draft = MMKV.defaultMMKV().decodeParcelable(draftKey, Draft.class);
        // When nothing is stored, a fresh Draft is returned; it is not written back until a save.
        if (draft == null) {
            return new Draft();
        }
        return draft;
    }
}
