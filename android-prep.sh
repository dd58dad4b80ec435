#!/bin/sh
# Maven runs this in generate-sources, after dependency:copy has put the AndroidX
# .aar/.jar files into target/aar. It
#  1. unpacks their classes into target/classes (the compile and test class path),
#  2. runs aapt v1 over src/main/res plus every library's res: target/resources.ap_
#     (for Robolectric) and R.java for the app and for each library package,
#  3. compiles those R classes into target/classes.
# Needs: apt-get install -y aapt android-framework-res unzip   (and a JDK)
set -eu
T=target
X=$T/aar-x
rm -rf $X $T/r $T/fw
mkdir -p $X $T/classes $T/r $T/fw/res/values

for f in $T/aar/*.jar; do unzip -qo "$f" -d $T/classes; done
RES=""; PKGS=""
for f in $T/aar/*.aar; do
  d=$X/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -s "$d/R.txt" ]; then   # the library's code uses its own R class
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES="$RES -S $d/res"; fi
  fi
done

# aapt v1 does not know the <id name=.../> short form: rewrite it to <item type="id" .../>
find $X -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' {} +
# aapt v1's framework-res is API 29; androidx.core uses android:lStar (API 31):
# declare it, with its public id, in a tiny overlay of the "android" package.
echo '<manifest package="android"/>' > $T/fw/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > $T/fw/res/values/attrs.xml
aapt package -f -x -M $T/fw/AndroidManifest.xml -S $T/fw/res -F $T/fw/lstar.apk

# App res first: on a clash it wins over the libraries' res. --extra-packages writes the same
# R (all ids) for every library package. aapt warns about the overlay's sparse attr table:
# its log is shown only on failure.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES \
  -I /usr/share/android-framework-res/framework-res.apk -I $T/fw/lstar.apk \
  --extra-packages "${PKGS#:}" -J $T/r -F $T/resources.ap_ 2>$T/aapt.log || { cat $T/aapt.log; exit 1; }
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r -name R.java)
