#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs' classes onto the class paths, then makes R and the
# resource apk with Debian's aapt, and tells Robolectric where they are.
set -e -o pipefail
T=target X=target/aar; rm -rf $X; mkdir -p $X $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() assets=() pkgs=()
for a in $T/aars/*.aar $T/test-aars/*.aar; do
  d=$X/$(basename $a .aar) out=$T/classes; unzip -qo $a -d $d
  [[ $a == $T/test-aars/* ]] && out=$T/test-classes
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  [ -d $d/assets ] && assets+=(-A $d/assets)
  [ -s $d/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  # the support library's resources clash with androidx's: only its R class is made
  if [ -d $d/res ] && [[ $a != *com.android.support.* ]]; then
    find $d/res -path '*/values*' -name '*.xml' | xargs -r sed -i -E 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g'
    find $d/res -name '*.xml' -not -path '*/values*' | xargs -r sed -i 's/"@id\//"@+id\//g'
    res+=(-S $d/res)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:) -F $T/resources.ap_ 2>&1 | { grep -v 'nothing matches overlay' || true; }
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.selroza.digitalschoolbell\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
