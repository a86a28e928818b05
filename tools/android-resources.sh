#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): puts the classes of the AndroidX AARs on the class
# path, packages src/main/res with the AARs' resources through Debian's aapt, generates R for the app
# and each library package, and writes the config that Robolectric's binary resource mode reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
ANDROID_ALL=$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar)
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-res $T/generated-sources/r

# 1. AAR classes (and their libs/*.jar) onto the main or test class path, resources aside.
unpack() { # $1 aar, $2 classes dir
  local name; name=$(basename "$1" .aar)
  local dir=$T/aar-res/$name
  [ -f "$dir/.done" ] && return
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$1" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  if [ -d "$dir/res" ]; then # aapt v1 reads <id name="x"/> only as <item type="id">
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g'
  fi
  touch "$dir/.done"
}
for aar in $T/aar/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

# 2. Attributes newer than framework-res 29 that the AARs use: declared with their real ids.
ATTRS=$T/attrs-apk
if [ ! -f $ATTRS/attrs.apk ]; then
  rm -rf $ATTRS; mkdir -p $ATTRS/res/values $ATTRS/cls
  unzip -q -o "$ANDROID_ALL" 'android/R$attr.class' -d $ATTRS/cls
  aapt dump resources $FRAMEWORK | sed -nE 's/.*spec resource 0x[0-9a-f]+ android:attr\/([A-Za-z0-9_]+):.*/\1/p' | sort -u > $ATTRS/old.txt
  javap -constants -cp $ATTRS/cls 'android.R$attr' | sed -nE 's/.*public static final int ([A-Za-z0-9_]+) = (-?[0-9]+);/\1 \2/p' |
    sort -k1,1 | join -v1 - $ATTRS/old.txt > $ATTRS/new.txt
  {
    echo '<resources>'
    awk '{printf "<attr name=\"%s\" format=\"reference|color|boolean|integer|float|dimension|string|fraction|enum|flags\"/>\n", $1}' $ATTRS/new.txt
    awk '{printf "<public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2}' $ATTRS/new.txt
    echo '</resources>'
  } > $ATTRS/res/values/public.xml
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $ATTRS/AndroidManifest.xml
  aapt package -f -x -M $ATTRS/AndroidManifest.xml -S $ATTRS/res -F $ATTRS/attrs.apk
fi

# 3. Resources: the app's over the AARs', R for every package that has resources.
RES=(-S src/main/res)
PACKAGES=()
for dir in $T/aar-res/*/; do
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    PACKAGES+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd:)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
  -M src/main/AndroidManifest.xml "${RES[@]}" -I $FRAMEWORK -I $ATTRS/attrs.apk \
  -J $T/generated-sources/r -F $T/resources.apk 2> >(grep -v 'ResourceType W' >&2)

# 4. Robolectric's binary resource mode reads this.
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T/resources.apk)
android_custom_package=com.example.modasaservicios
EOF
