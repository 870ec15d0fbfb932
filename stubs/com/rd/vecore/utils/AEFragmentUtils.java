// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): loads an effect (AE) template's
// animation. The animation is parsed and drawn by the engine, which is not stood in: a template folder
// that exists gives no fragment (null), a missing one is refused.
package com.rd.vecore.utils;

import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.AECustomTextInfo;
import com.rd.vecore.models.AEFragmentInfo;

import java.io.File;
import java.util.List;

public class AEFragmentUtils {
    public static AEFragmentInfo loadSync(String dataPath, List<AECustomTextInfo> texts, int flag)
            throws InvalidArgumentException {
        if (dataPath == null || !new File(dataPath).exists()) {
            throw new InvalidArgumentException("AE template not found: " + dataPath);
        }
        return null;
    }
}
