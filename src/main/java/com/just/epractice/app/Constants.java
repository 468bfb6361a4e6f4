package com.just.epractice.app;

import com.just.epractice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用常量
 */
public class Constants {

    private Constants() {
    }

    /**
     * 数据字典
     */
    public static class DictData {

        /**
         * 实习状态
         */
        public static final Map<String, String> statuses = new HashMap<>();

        /**
         * 评价等级名称
         */
        public static final Map<String, String> evaluationNames = new HashMap<>();

        /**
         * 评价等级图标
         */
        public static final Map<String, Integer> evaluationIcons = new HashMap<>();

        /**
         * 电子文件类型名称
         */
        public static final Map<Integer, String> fileTypeNames = new HashMap<>();

        /**
         * 电子文件类型的显示顺序
         */
        public static final Map<Integer, Integer> fileTypeOrder = new HashMap<>();

        /**
         * 电子文件目录统计字段对应的文件类型
         */
        public static final Map<String, Integer> countIndexes = new HashMap<>();

        /**
         * 周报公开级别
         */
        public static final List<Map<String, String>> viewScopes = new ArrayList<>();

        static {
            statuses.put("0", "未开始");
            statuses.put("1", "实习中");
            statuses.put("2", "已结束");

            evaluationNames.put("0", "未评");
            evaluationNames.put("1", "优秀");
            evaluationNames.put("2", "良好");
            evaluationNames.put("3", "中等");
            evaluationNames.put("4", "及格");
            evaluationNames.put("5", "不及格");

            evaluationIcons.put("0", R.drawable.un_score);
            evaluationIcons.put("1", R.drawable.score);
            evaluationIcons.put("2", R.drawable.score);
            evaluationIcons.put("3", R.drawable.score);
            evaluationIcons.put("4", R.drawable.score);
            evaluationIcons.put("5", R.drawable.score);

            fileTypeNames.put(0, "实习计划");
            fileTypeNames.put(4, "实习报告");
            fileTypeNames.put(8, "实习成果");

            fileTypeOrder.put(0, 1);
            fileTypeOrder.put(4, 2);
            fileTypeOrder.put(8, 3);

            countIndexes.put("plan_count", 0);
            countIndexes.put("report_count", 4);
            countIndexes.put("achievement_count", 8);

            viewScopes.add(scope("公开", "0"));
            viewScopes.add(scope("仅老师可见", "1"));
            viewScopes.add(scope("仅自己可见", "2"));
        }

        private static Map<String, String> scope(String text, String value) {
            Map<String, String> item = new HashMap<>();
            item.put("text", text);
            item.put("value", value);
            return item;
        }

        /**
         * 公开级别在viewScopes中的位置，找不到时为默认的第一项
         */
        public static int indexOfViewScope(String value) {
            for (int i = 0; i < viewScopes.size(); i++) {
                if (viewScopes.get(i).get("value").equals(value)) {
                    return i;
                }
            }
            return 0;
        }
    }
}
