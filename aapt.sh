# Run by Maven (generate-sources), after the AARs are copied to target/aars.
# Unpacks each AAR into its own folder and its classes into target/classes, makes the
# libraries' resources readable by Debian's aapt (v1, API 29), then packs them with the
# app's resources and assets into target/resources.ap_ and writes the libraries' R classes.
# The app's R stays the committed R.java; res/values/public.xml keeps its numbers.
set -e
cd target
rm -rf aar generated-sources/r
mkdir -p aar generated-sources/r classes
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
done
rm -rf aar/*/res/*-v3?
find aar/*/res -name '*.xml' -print0 | xargs -0 sed -i -E \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's#"@id/#"@+id/#g'
res=() packages=()
for d in aar/*/; do
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
# --custom-package names a library package, so that aapt writes no second app R.
aapt package -f -m -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res "${res[@]}" --auto-add-overlay -A ../src/main/assets \
    --extra-packages "$extra" --custom-package androidx.core \
    -F resources.ap_ -J generated-sources/r
