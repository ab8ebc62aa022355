#!/usr/bin/env bash
# Resources for the Robolectric build (run by Maven in generate-sources): unpacks each AAR's classes into
# target/classes, makes R.java and the resource APK with aapt from the app's, the stand-ins' and the AARs'
# resources, gives each library package a thin R on the app's ids, and writes Robolectric's test config.
set -euo pipefail
T=target; A=$T/aar; FIX=$T/res-fixed; GEN=$T/generated-sources/r
mkdir -p $A; for f in $T/aar-files/*.aar; do n=$(basename $f .aar); [ -d $A/$n ] && [ $A/$n -nt $f ] || { rm -rf $A/$n; unzip -qo $f -d $A/$n; }; done
mkdir -p $T/classes $T/test-classes/com/android/tools $GEN $T/assets
rm -rf $FIX $T/assets/*; mkdir -p $FIX
# Dependents before their dependencies: the first -S wins.
order="qmui DialogX DialogXInterface BaseRecyclerViewAdapterHelper permissionx utilcodex banner x glide gifdecoder material"
libs="$order $(ls $A | grep -vxF -f <(tr ' ' '\n' <<<"$order"))"
res=(-S src/main/res); for d in stubs/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
pkgs=()
for l in $libs; do
  d=$A/$l; [ -d "$d" ] || continue
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
  if [ -d $d/res ]; then
    # aapt v1 reads no aapt2 syntax: rewrite copies.
    cp -r $d/res $FIX/$l
    find $FIX/$l -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
    find $FIX/$l \( -path '*layout*' -o -path '*/xml*' \) -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S $FIX/$l)
  fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -J $GEN -F $T/resources.apk -A $T/assets
# Non-final nested classes, so that library R classes can extend them.
R=$GEN/com/dalsatec/doctor/R.java
sed -i 's/public static final class/public static class/' $R
kinds=$(sed -n 's/^ *public static class \([a-z_]*\) {/\1/p' $R)
for p in "${pkgs[@]}" com.lxj.xpopup; do
  f=$GEN/${p//.//}/R.java
  [ -z "$p" ] || [ "$p" = com.dalsatec.doctor ] || [ -f src/main/java/${p//.//}/R.java ] && continue
  mkdir -p $(dirname $f)
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "  public static class $k extends com.dalsatec.doctor.R.$k {}"; done; echo "}"; } > $f
done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.dalsatec.doctor
P
