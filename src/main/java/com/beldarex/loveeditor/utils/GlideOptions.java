package com.beldarex.loveeditor.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type that GlideRequests keeps.
 */
public class GlideOptions extends RequestOptions {
}
