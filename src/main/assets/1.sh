new_data='["com.android.bbkmusic.local","com.android.bbkmusic"]'
settings put system musicwidget_list_pkg_type_key "$new_data"

if [ $? -eq 0 ]; then
echo "成功写入 musicwidget_list_pkg_type_key :)"
echo ""
current_data=$(settings get system musicwidget_list_pkg_type_key)
echo "写入的数据为: $current_data"
else
echo "失败写入 musicwidget_list_pkg_type_key :("
exit 1
fi
echo ""
echo "@我的原子随身听"
echo "@author:dev_example"
echo "本adb命令来自酷安;并非app作者制作。"
