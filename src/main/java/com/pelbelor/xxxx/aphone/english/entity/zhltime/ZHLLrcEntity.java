/*
 * Read-only mirror of the lrc JSON: each page holds lists of audio files, images and text
 * sections, and each section holds words with cue times. No class here assigns its private fields,
 * so they stay null or 0 unless filled from outside, as a reflection-based JSON parser would do.
 */
package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import java.util.List;

/**
 * The lrc JSON of a ZHL time book's package: its pages with their audio, images and sections.
 */
public class ZHLLrcEntity {
    private List<PagesBean> pages;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this object; null
     * if pages were never filled.
     */
    public List<PagesBean> getPages() {
        return pages;
    }

    public static class PagesBean {
        private List<AudioListBean> audio_list;
        private List<ImageResourceBean> image_resource;
        private List<SectionsBean> sections;

        public List<AudioListBean> getAudio_list() {
            return audio_list;
        }

        public List<ImageResourceBean> getImage_resource() {
            return image_resource;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public static class AudioListBean {
            private String audio_url;
            /**
             * Audio, image and word entries each carry their own page_number, so they are matched
             * to a page by that number rather than by list position.
             */
            private int page_number;

            public String getAudio_url() {
                return audio_url;
            }

            public int getPage_number() {
                return page_number;
            }
        }

        public static class ImageResourceBean {
            private String image_url;
            private int page_number;

            public String getImage_url() {
                return image_url;
            }

            public int getPage_number() {
                return page_number;
            }
        }

        public static class SectionsBean {
            private String text;
            private String translate;
            private List<WordsBean> words;

            public String getText() {
                return text;
            }

            public String getTranslate() {
                return translate;
            }

            public List<WordsBean> getWords() {
                return words;
            }

            public static class WordsBean {
                /**
                 * The cue times are Strings, so callers must parse them before use, and a missing
                 * or non-numeric value fails that parse.
                 */
                private String cue_start_ms;
                private String cue_end_ms;
                private int page_number;

                public String getCue_start_ms() {
                    return cue_start_ms;
                }

                public String getCue_end_ms() {
                    return cue_end_ms;
                }

                public int getPage_number() {
                    return page_number;
                }
            }
        }
    }
}
