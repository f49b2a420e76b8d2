package com.zalmelix.util;

public class MediaUtils {
    /**
     * @param teamColorSlug
     * @param number        number of image in a set of images with the same team colors.
     *                      (i.e here teamColorSlug is "fabric-ffffff-red",  and there are three
     *                      images: "fabric-ffffff-red_1.png", "fabric-ffffff-red_2.png", "fabric-ffffff-red_3.png"
     * @return link to the silhouette image
     */
    public static String getImageSilhouette(String teamColorSlug, int number) {
        // The number follows an underscore with no padding, so 10 gives "_10.png".
        return "http://songsite.example" +
                String.format("/static/img/teamcolour/silhouettes/%s_%d.png", teamColorSlug, number);
    }

}
